/*
 * A map door that animates between closed and open over 400 ticks of GameData.TIME and blocks or
 * frees its cell as it goes. Its constructor adds an invisible DoorCopy one level up that shares
 * the door's push type, so the door spans two heights. toggle, open and close set the target state
 * and the animation start time, and tick then advances the frame. When a close finishes, killCheck
 * kills Movables in the door's cells. When an open finishes, fallCheck queues a Movement for
 * Movables just above the top part.
 */
package com.hg.aporkalypse.game.objects;

import com.hg.aporkalypse.game.GameData;
import com.hg.aporkalypse.game.SoundHandler;
import com.hg.aporkalypse.game.map.Movement;
import com.hg.aporkalypse.game.map.Position;
import com.hg.aporkalypse.game.map.Tickable;
import com.hg.aporkalypse.util.Gfx;
import com.hg.j2me.lcdui.Graphics;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class Door extends Placeable implements Tickable, Toggleable {
   public static final int CLOSED = 0;
   public static final int OPEN = 1;
   public static final int TRAP = 2;
   public int closeState = 0;
   protected int frame = 0;
   protected int animStart = 0;
   protected Placeable clone = null;

   /**
    * Returns 0 only when the door is fully open and idle, or when it is still closing and the
    * asker is a PushItem. Every other case returns 1, including a door that is still opening.
    */
   public int getPushType(MapObject object) {
      return this.closeState == 1 && this.animStart == 0 ? 0 : (this.closeState == 0 && this.animStart != 0 && object instanceof PushItem ? 0 : 1);
   }

   public Door(Position position, int imageId) {
      super(position.z, position.y, position.x, imageId);
      this.frame = 0;
      this.pushType = 1;
      // A subclass may return null from createDoorCopy, and then no upper part is added to the
      // map.
      this.clone = this.createDoorCopy();
      if (this.clone != null) {
         GameData.currentMap.add(this.clone);
      }

   }

   protected Placeable createDoorCopy() {
      return this.new DoorCopy(this.position.z + 1, this.position.y, this.position.x);
   }

   public void onSpawn() {
   }

   public void tick() {
      if (this.animStart != 0) {
         int elapsed = GameData.TIME - this.animStart;
         if (elapsed >= 400) {
            this.animStart = 0;
            if (this.closeState == 0) {
               this.frame = 0;
               this.killCheck();
            } else if (this.closeState == 1) {
               // The last column of the image's frame strip is the fully open frame.
               this.frame = Gfx.getImageProperty(this.imageId, Gfx.IMAGE_PROPERTY_FRAMES_X) - 1;
               this.fallCheck();
            }
         } else {
            int previousFrame = this.frame;
            // For example, with 5 frames and 250 ticks elapsed, the frame is 1250/400 = 3. When
            // closing, the next step turns this into 5-1-3 = 1.
            this.frame = elapsed * Gfx.getImageProperty(this.imageId, Gfx.IMAGE_PROPERTY_FRAMES_X) / 400;
            if (this.closeState == 0) {
               // closing plays the animation backwards
               this.frame = Gfx.getImageProperty(this.imageId, Gfx.IMAGE_PROPERTY_FRAMES_X) - 1 - this.frame;
               // Kills as soon as the closed frame first shows. The completion branch above checks
               // again at the end.
               if (previousFrame != this.frame && this.frame == 0) {
                  this.killCheck();
               }
            }
         }

      }
   }

   public void toggle() {
      if (this.closeState == 1) {
         this.close();
      } else if (this.closeState == 0) {
         this.open();
      }

      // The sound plays even when closeState is TRAP, which neither branch changes.
      SoundHandler.queueTriggerSound(21);
   }

   public void open() {
      int remaining;
      if (this.animStart == 0) {
         if (this.closeState != 1) {
            this.animStart = GameData.TIME;
            this.closeState = 1;
            this.pushType = 0;
         }
      } else if (this.closeState != 1) {
         // reverse the running animation from its current point
         remaining = 400 - (GameData.TIME - this.animStart);
         // This sets the elapsed time to what was left. A close reversed 100 ticks in resumes the
         // open at 300 elapsed, so the frame does not jump.
         this.animStart = GameData.TIME - remaining;
         this.closeState = 1;
         this.pushType = 0;
      }

   }

   public void close() {
      int remaining;
      if (this.animStart == 0) {
         if (this.closeState != 0) {
            this.animStart = GameData.TIME;
            this.closeState = 0;
            this.pushType = 1;
         }
      } else if (this.closeState != 0) {
         // reverse the running animation from its current point
         remaining = 400 - (GameData.TIME - this.animStart);
         this.animStart = GameData.TIME - remaining;
         this.closeState = 0;
         this.pushType = 1;
      }

   }

   public void stuckInClosingDoor(Placeable placeable) {
      // Only Movables are affected. Other placeables caught in the door are left alone.
      if (placeable instanceof Movable) {
         ((Movable)placeable).die();
      }

   }

   /**
    * Checks each level from the door up to its copy. It uses the map's index for the first object
    * at that cell and stops at the first object elsewhere, so it relies on objects being grouped
    * by position.
    */
   private void killCheck() {
      int maxZ = this.position.z;
      if (this.clone != null) {
         maxZ = Math.max(maxZ, this.clone.position.z);
      }

      for(int z = this.position.z; z <= maxZ; ++z) {
         int index = GameData.currentMap.getPlaceableIndexFor(z, this.position.y, this.position.x);

         for(int size = GameData.currentMap.objects.size(); index < size; ++index) {
            MapObject object = (MapObject)GameData.currentMap.objects.elementAt(index);
            if (!object.getPosition().equals(z, this.position.y, this.position.x)) {
               break;
            }

            boolean isClone = false;
            if (object instanceof MovementClone) {
               // Objects in mid-move appear as MovementClones and are unwrapped to the real
               // object.
               object = ((MovementClone)object).original;
               isClone = true;
            }

            if (object instanceof Placeable) {
               Placeable placeable = (Placeable)object;
               // Skips the door itself and any HungerPig that is both in mid-move and eating.
               if (placeable != this && (!(placeable instanceof HungerPig) || !isClone || !((HungerPig)placeable).isEating())) {
                  this.stuckInClosingDoor(placeable);
               }
            }
         }
      }

   }

   private void fallCheck() {
      // This is the cell just above the highest door part, where objects may have been resting on
      // the closed door.
      int z = this.position.z + 1;
      if (this.clone != null) {
         z = Math.max(z, this.clone.position.z + 1);
      }

      int index = GameData.currentMap.getPlaceableIndexFor(z, this.position.y, this.position.x);

      for(int size = GameData.currentMap.objects.size(); index < size; ++index) {
         MapObject object = (MapObject)GameData.currentMap.objects.elementAt(index);
         if (!object.getPosition().equals(z, this.position.y, this.position.x)) {
            break;
         }

         if (object instanceof MovementClone) {
            object = ((MovementClone)object).original;
         }

         if (object instanceof Movable) {
            Movement movement = new Movement((Movable)object);
            GameData.currentMap.add(movement);
         }
      }

   }

   public void draw(Graphics graphics, int x, int y, Position position) {
      Gfx.drawImage(graphics, x, y, this.imageId, this.frame, 40);
   }

   public void store(DataOutputStream stream) throws IOException {
      stream.writeByte(this.closeState);
      if (this.closeState == 1) {
         // A door saved mid-animation is stored at its final frame. animStart is not written, so a
         // restored door is idle.
         this.frame = Gfx.getImageProperty(this.imageId, Gfx.IMAGE_PROPERTY_FRAMES_X) - 1;
      } else if (this.closeState == 0) {
         this.frame = 0;
      }

      stream.writeByte(this.frame);
   }

   public void restore(DataInputStream stream) throws IOException {
      this.closeState = stream.readByte();
      this.frame = stream.readByte();
   }

   /**
    * This is the invisible upper part. Its image id is -1 and draw does nothing, but it blocks or
    * frees the cell exactly as the door below it does.
    */
   public class DoorCopy extends Placeable {
      public DoorCopy(int z, int y, int x) {
         super(z, y, x, -1);
      }

      public int getPushType(MapObject object) {
         return Door.this.getPushType(object);
      }

      public void draw(Graphics graphics, int x, int y, Position position) {
      }
   }
}
