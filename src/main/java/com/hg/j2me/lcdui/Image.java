/*
 * Wraps an Android Bitmap as a MIDP-style image. The static factories build that bitmap in several
 * ways: blank, copied from another image, or decoded from a stream, a bundled asset path, an
 * Android resource id or a byte array. They throw when decoding yields nothing. The instance
 * methods then expose the size, pixel reads and a Graphics that draws into the bitmap.
 */
package com.hg.j2me.lcdui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.hg.j2me.J2MEActivity;

import java.io.IOException;
import java.io.InputStream;

public class Image {

	private Bitmap data;

	private Image() {
		super();
	}

	public static Image createImage(int width, int height) {
		Image image = new Image();
		// RGB_565 has no alpha channel, and erasing with -1 (0xFFFFFFFF) fills the bitmap opaque
		// white. The bitmap is mutable, so getGraphics can draw on it.
		image.data = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
		image.data.eraseColor(-1);
		return image;
	}

	public static Image createImage(Image source) {
		Image image = new Image();
		// The copy keeps the source's config and is made immutable (the second argument is false).
		image.data = source.data.copy(source.data.getConfig(), false);
		return image;
	}

	public static Image createImage(Image image, int x, int y, int width, int height, int transform) {
		return null;
	}

	public static Image createImage(InputStream istream) throws IOException {
		Bitmap bitmap = BitmapFactory.decodeStream(istream);
		if(bitmap == null) {
			throw new IOException("Cannot load image from stream");
		}

		Image image = new Image();
		image.data = bitmap;
		return image;
	}

	public static Image createImage(String name,BitmapFactory.Options options) throws IOException {
		Bitmap bitmap;
		Bitmap.Config config=null;
		if (options!=null)
			config=options.inPreferredConfig;
		
		// The name is appended to "/assets" and read as a classpath resource, so it must start
		// with a slash; for example, "/logo.png" becomes "/assets/logo.png".
		InputStream is = J2MEActivity.class.getResourceAsStream("/assets" + name);
		try {
			bitmap = BitmapFactory.decodeStream(is, null, options);
		} finally {
			if (is != null)
				is.close();
		}
		
		if(bitmap == null) {
			throw new IOException("Cannot load image: " + name);
		}
		
		// Redraw into a bitmap of the requested config if the decoder chose another one
		if (config!=null)
		{
			if (config!=bitmap.getConfig())
			{	
	            Bitmap dstBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), config);
	            android.graphics.Canvas canvas = new android.graphics.Canvas(dstBitmap);
	            canvas.drawBitmap(bitmap, 0, 0, null);
	            // The original is recycled once it has been copied, so only the converted bitmap
	            // stays in use.
	            bitmap.recycle();
	            bitmap = dstBitmap;
			}
		}

		Image image = new Image();
		image.data = bitmap;
		return image;
	}
	
	public static Image createImage(String name) throws IOException {
		return createImage(name, null);
	}
	
	public static Image createImage(int resId) throws IOException {
		return createImage(resId, false);
	}
	
	public static Image createImage(int resId, boolean mapResources) throws IOException {
		Bitmap bitmap;

		// Resource id 0 is rejected before any decoding.
		if(resId == 0) {
			throw new IOException("Cannot load image");
		}

		// mapResources picks the activity's getMapResources set instead of its normal Resources.
		if(mapResources) {
			bitmap = BitmapFactory.decodeResource(J2MEActivity.getInstance()
					.getMapResources(), resId, null);
		}
		else {
			bitmap = BitmapFactory.decodeResource(J2MEActivity.getInstance()
					.getResources(), resId, null);
		}
		if(bitmap == null) {
			throw new IOException("Cannot load image: " + resId);
		}

		Image image = new Image();
		image.data = bitmap;
		return image;
	}
	
	public static Image createImage(int resId, BitmapFactory.Options opts) throws IOException {
		Bitmap bitmap;

		if(resId == 0) {
			throw new IOException("Cannot load image");
		}

		bitmap = BitmapFactory.decodeResource(J2MEActivity.getInstance()
					.getResources(), resId, opts);

		if(bitmap == null) {
			throw new IOException("Cannot load image: " + resId);
		}

		Image image = new Image();
		image.data = bitmap;
		return image;
	}

	public static Image createImage(byte[] imageData, int offset, int imageLength) {
		Image image = new Image();
		image.data = BitmapFactory.decodeByteArray(imageData, offset, imageLength, null);
		if(image.data == null) {
			// Unlike the resource loaders, a failed decode here raises an unchecked
			// RuntimeException rather than an IOException.
			throw new RuntimeException("Cannot load image from array");
		}
		return image;
	}

	public static Image createRGBImage(int[] rgb, int width, int height, boolean processAlpha) {
		return null;
	}

	public static Image createImage(byte[] imageData, int offset, int imageLength, BitmapFactory.Options options) {
		Image image = new Image();
		image.data = BitmapFactory.decodeByteArray(imageData, offset, imageLength, options);
		if(image.data == null) {
			throw new RuntimeException("Cannot load image from array");
		}
		return image;
	}
	
	public Graphics getGraphics() 
	{
		Graphics graphics = new Graphics();
		// Android's Canvas accepts only a mutable bitmap. This therefore works on images from
		// createImage(width, height), but not on decoded ones unless the decode options requested
		// a mutable bitmap.
		graphics.setCanvas(new android.graphics.Canvas(data));
		return graphics;
	}
	public int getWidth() {
		// A missing bitmap reports a size of 0, whereas getRGB and isMutable read the bitmap
		// directly.
		return this.data!=null ? this.data.getWidth() : 0;
	}
	public int getHeight() {
		return this.data!=null ? this.data.getHeight() : 0;
	}
	public void getRGB(int[] rgbData, int offset, int scanlength, int x, int y, int width, int height) {
		// The arguments pass straight to Bitmap.getPixels, which writes ARGB ints row by row,
		// starting at offset with scanlength ints between rows.
		this.data.getPixels(rgbData, offset, scanlength, x, y, width, height);
		
	}

	public boolean isMutable() {
		return this.data.isMutable();
	}

	public Bitmap getData() {
		return this.data;
	}

}
