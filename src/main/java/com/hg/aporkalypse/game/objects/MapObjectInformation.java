/*
 * Holds the immutable id, type and parameters describing one map object; every shorter constructor
 * delegates to the five-argument one, filling missing strings with "" and the int with 0.
 */
package com.hg.aporkalypse.game.objects;

/**
 * Summarizes all informations about an object in a map.
 */
public class MapObjectInformation {

    public final String id;

    public final int type;
    public final String paramStr;
    public final int paramInt;
    public final String paramStr2;

    public MapObjectInformation( String id, int type ) {
        this( id, type, "", 0, "" );
    }

    public MapObjectInformation( String id, int type, int paramInt ) {
        this( id, type, "", paramInt, "" );
    }

    public MapObjectInformation( String id, int type, String paramStr ) {
        this( id, type, paramStr, 0, "" );
    }

    public MapObjectInformation( String id, int type, String paramStr, int paramInt ) {
        this( id, type, paramStr, paramInt, "" );
    }

    /**
     * Stores the arguments as given, so a null string passed in stays null.
     */
    public MapObjectInformation( String id, int type, String paramStr, int paramInt, String paramStr2 ) {
        this.id = id;

        this.type = type;
        this.paramStr = paramStr;
        this.paramInt = paramInt;
        this.paramStr2 = paramStr2;
    }
}
