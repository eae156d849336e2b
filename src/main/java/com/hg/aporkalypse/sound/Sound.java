/*
 * Keeps one static table of properties for every sound, read from the "/st" resource by
 * readSoundTable, and routes play, stop and option requests through it to an AndroidSound engine
 * that init creates. play resolves a sound's alternate and skips it if the matching options are
 * off. It also skips it if it is already playing, if another member of its music group is playing,
 * or if 16 effects are already playing; only then does it prefetch and play through the engine. A
 * 20-slot queue lets callers defer sounds until updateQueue plays them. onSoundFinished handles
 * looping and chained NEXT sounds. readSoundTable and init must both run before the other methods,
 * because nearly all of them index soundTable and the queue methods need the array init allocates.
 */
package com.hg.aporkalypse.sound;

import com.hg.aporkalypse.HG;
import com.hg.aporkalypse.R;
import com.hg.aporkalypse.game.SoundHandler;
import com.hg.aporkalypse.util.Util;
import com.hg.j2me.J2MEActivity;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Every member is static, so there is a single shared sound state for the whole process.
 */
public final class Sound {

    /**
     * These values come from the TYPE byte of each "/st" record, and getSoundFile turns them into
     * a file extension.
     */
    public static final int FILE_TYPE_MIDI = 1;
    public static final int FILE_TYPE_AMR = 2;
    public static final int FILE_TYPE_OTT = 3;
    public static final int FILE_TYPE_MMF = 4;
    public static final int FILE_TYPE_SPF = 5;
    public static final int FILE_TYPE_WAV = 6;
    public static final int FILE_TYPE_MP3 = 7;

    /**
     * Bit flags ORed into a sound's FLAGS slot: LOOP is read by onSoundFinished, MUSIC chooses
     * group exclusivity over the effect cap in play, and a sound with both MUSIC and SOUND set is
     * checked against options 4 and 5 together.
     */
    public static final int FLAG_PREFETCH = 0x1;
    public static final int FLAG_KEEP = 0x2;
    public static final int FLAG_THREADED = 0x4;
    public static final int FLAG_LOOP = 0x8;
    public static final int FLAG_MUSIC = 0x10;
    public static final int FLAG_SOUND = 0x20;
    public static final int FLAG_SOUND_AND_MUSIC = FLAG_MUSIC | FLAG_SOUND;

    /**
     * Offsets inside each sound's slice of PROPERTY_COUNT ints in soundTable; for example, the
     * GROUP of sound 3 sits at 3 * 11 + 4 = 37.
     */
    public static final int PROPERTY_STATE = 0;
    public static final int PROPERTY_FLAGS = 1;
    public static final int PROPERTY_TYPE = 2;
    public static final int PROPERTY_PRIORITY = 3;
    public static final int PROPERTY_GROUP = 4;
    public static final int PROPERTY_NEXT = 5;
    public static final int PROPERTY_LENGTH = 6;
    public static final int PROPERTY_VCONTROL = 7;
    public static final int PROPERTY_RESUME = 8;
    public static final int PROPERTY_REQUESTED = 9;
    public static final int PROPERTY_ALTERNATE = 10;
    public static final int PROPERTY_COUNT = 11;
    
    /**
     * STATE_UNDEFINED (-1) also serves as the "none" marker for the TYPE, GROUP, NEXT, LENGTH,
     * VCONTROL and ALTERNATE slots.
     */
    public static final int STATE_UNDEFINED = -1;
    public static final int STATE_PLAYING = 0;
    public static final int STATE_STOPPED = 1;
    public static final int STATE_FINISHED = 2;
    public static final int STATE_RESUMABLE = 3;
    public static final int STATE_START = 4;
    
    /**
     * The queue has QUEUELENGTH rows, each holding an id, a timer and a priority column; an id of
     * -1 marks a free row.
     */
    private static final int QUEUELENGTH = 20;
    private static final int QUEUE_MAX_PROPS = 3;
    private static final int QUEUE_SOUND_ID = 0;
    private static final int QUEUE_SOUND_TIMER = 1;
    private static final int QUEUE_SOUND_PRIO = 2;
    private static final int QUEUE_MAX_TICKS_LIFE = 2;

    /** Property table, PROPERTY_COUNT entries per sound. */
    protected static int[] soundTable;
    /**
     * Taken from the leading short of "/st"; it sizes both soundTable and soundTimeout.
     */
    protected static int soundCount;
    /** Sound IDs queued for future play. 3 elements per sound */
    private static int[][] soundQueue;
    private static DataInputStream psIn;
    /**
     * -1 means "none"; stop clears playingSound and playingGroup, and stopAll clears those two and
     * backgroundGroup as well.
     */
    private static int currentPackedSound = -1, backgroundGroup = -1, playingSound = -1, playingGroup = -1;
    private static ISound soundEngine;

    protected static long[] soundTimeout;
    private static long frameTimeout = -1;
    
    /**
     * Each record starts with a flags byte; -1 marks an absent sound and nothing more is read for
     * it. Otherwise the bytes that follow are type, priority, group and next, then a four-byte
     * length, then vcontrol and alternate bytes, so a present record takes 11 bytes.
     */
    public static final void readSoundTable() {
       
    	try {
            DataInputStream stIn = new DataInputStream(Util.getResourceAsStream("/st"));
            soundCount = stIn.readShort();
            soundTable = new int[soundCount * PROPERTY_COUNT];
            soundTimeout = new long[soundCount];

            int tableIndex;

            for (int soundIndex = 0; soundIndex < soundCount; ++soundIndex) {
                tableIndex = soundIndex * PROPERTY_COUNT;

                // The flags byte is stored first and then compared, so a present sound keeps its
                // flags as read before the PREFETCH and KEEP bits are added below.
                if ((soundTable[tableIndex + PROPERTY_FLAGS] = stIn.readByte()) != STATE_UNDEFINED) {
                    soundTable[tableIndex + PROPERTY_TYPE] = stIn.readByte();
                    soundTable[tableIndex + PROPERTY_PRIORITY] = stIn.readByte();
                    soundTable[tableIndex + PROPERTY_GROUP] = stIn.readByte();
                    soundTable[tableIndex + PROPERTY_NEXT] = stIn.readByte();
                    soundTable[tableIndex + PROPERTY_LENGTH] = stIn.readInt();
                    soundTable[tableIndex + PROPERTY_VCONTROL] = stIn.readByte();

                    // No sound starts as requested, and STATE stays undefined until the engine
                    // changes it.
                    soundTable[tableIndex + PROPERTY_REQUESTED] = 0;

                    soundTable[tableIndex + PROPERTY_STATE] = STATE_UNDEFINED;
                    soundTable[tableIndex + PROPERTY_ALTERNATE] = stIn.readByte();

                } else {
                    // TYPE -1 is what makes isSoundAvailable return false and play skip the entry,
                    // and ALTERNATE -1 keeps play and stop from redirecting it.
                    soundTable[tableIndex + PROPERTY_FLAGS] = 0;
                    soundTable[tableIndex + PROPERTY_TYPE] = STATE_UNDEFINED;
                    soundTable[tableIndex + PROPERTY_PRIORITY] = 0;
                    soundTable[tableIndex + PROPERTY_GROUP] = STATE_UNDEFINED;
                    soundTable[tableIndex + PROPERTY_NEXT] = STATE_UNDEFINED;
                    soundTable[tableIndex + PROPERTY_LENGTH] = STATE_UNDEFINED;
                    soundTable[tableIndex + PROPERTY_VCONTROL] = STATE_UNDEFINED;

                    soundTable[tableIndex + PROPERTY_REQUESTED] = 0;

                    soundTable[tableIndex + PROPERTY_STATE] = STATE_UNDEFINED;
                    soundTable[tableIndex + PROPERTY_ALTERNATE] = STATE_UNDEFINED;
                }
                
                // This runs after both branches, so even absent entries end with flags 0x3;
                // requestSound depends on the PREFETCH bit being present.
                soundTable[tableIndex + PROPERTY_FLAGS] |= FLAG_PREFETCH;
                soundTable[tableIndex + PROPERTY_FLAGS] |= FLAG_KEEP;
            }
            
            stIn.close();
        } catch (Throwable e) {
            // Any read failure is reported rather than thrown, which leaves the table only partly
            // filled.
            HG.handleError(e, "JSR135Sound.<init>()");
        }
    }

    /**
     * Builds the engine and a fresh, cleared queue; until this runs, every method that checks
     * soundEngine does nothing, and the queue array does not exist.
     */
    public static void init() {
        try {
            soundEngine = new AndroidSound();
            if (psIn != null) {
				psIn.close();
				psIn = null;
			}
            soundQueue = new int[QUEUELENGTH][QUEUE_MAX_PROPS];
            clearQueue();
        } catch (Throwable e) {
            HG.handleError(e, "Sound.init()");
        }
    }
    
    protected static byte[] getSoundData(int soundIndex) throws IOException {
    	return null;
    }
    
    /**
     * Maps a table index to an Android raw resource id, returning -1 for 0, 1, 34 and any index
     * outside 0..45; indices 9 and 10 share one resource.
     */
    protected static int getSoundResource(int soundIndex) throws IOException {
    	switch(soundIndex) {
    	case 0:
    		return -1;
    	case 1:
    		return -1;
    	case 2:
    		return R.raw.the_pig_prophecy;
    	case 3:
    		return R.raw.ingame1;
    	case 4:
    		return R.raw.ingame2;
    	case 5:
    		return R.raw.ingame3;
    	case 6:
    		return R.raw.ingame4;
    	case 7:
    		return R.raw.ingame5;
    	case 8:
    		return R.raw.level_heaven;
    	case 9:
    		return R.raw.level_hell;
    	case 10:
    		return R.raw.level_hell;
    	case 11:
    		return R.raw.level_lost;
    	case 12:
    		return R.raw.level_won;
    	case 13:
    		return R.raw.angel_oink;
    	case 14:
    		return R.raw.angel_oink_optional;
    	case 15:
    		return R.raw.arrow;
    	case 16:
    		return R.raw.snd_break;
    	case 17:
    		return R.raw.coin;
    	case 18:
    		return R.raw.death_smoke;
    	case 19:
    		return R.raw.devil_oink;
    	case 20:
    		return R.raw.devil_oink_optional;
    	case 21:
    		return R.raw.door_platform;
    	case 22:
    		return R.raw.eat;
    	case 23:
    		return R.raw.error;
    	case 24:
    		return R.raw.ghost;
    	case 25:
    		return R.raw.random_grunz_5;
    	case 26:
    		return R.raw.random_grunz_7;
    	case 27:
    		return R.raw.random_grunz_15;
    	case 28:
    		return R.raw.select;
    	case 29:
    		return R.raw.shoot;
    	case 30:
    		return R.raw.spew;
    	case 31:
    		return R.raw.stink;
    	case 32:
    		return R.raw.snd_throw;
    	case 33:
    		return R.raw.water_splash;
    	case 34:
    		return -1;
    	case 35:
    		return R.raw.falldown;
    	case 36:
    		return R.raw.tofu_wobble;
    	case 37:
    		return R.raw.tofu_crumble;
    	case 38:
    		return R.raw.great_pictator_death;
    	case 39:
    		return R.raw.great_pictator_fusion;
    	case 40:
    		return R.raw.great_pictator_talk_1;
    	case 41:
    		return R.raw.great_pictator_talk_2;
    	case 42:
    		return R.raw.great_pictator_talk_3;
    	case 43:
    		return R.raw.liferune_activate;
    	case 44:
    		return R.raw.liferune_deactivate;
    	case 45:
    		return R.raw.great_pictator_shot;
    	default:
    		return -1;
    	}
    }

    /**
     * Builds a resource name from the index and the TYPE extension, for example sound 7 of type
     * MP3 becomes "/07.mp3" and sound 12 of type MIDI becomes "/12.mid"; on failure the error is
     * reported and null is returned.
     */
    protected static InputStream getSoundFile(int soundIndex) throws IOException {
    	InputStream soundFile = null;
    	String extension = null;
        try {

            switch (soundTable[soundIndex * PROPERTY_COUNT + PROPERTY_TYPE]) {
                case FILE_TYPE_WAV: {
                    extension = ".wav";
                    break;
                }
                case FILE_TYPE_MIDI: {
                    extension = ".mid";
                    break;
                }
                case FILE_TYPE_MMF: {
                    extension = ".mmf";
                    break;
                }
                case FILE_TYPE_AMR: {
                    extension = ".amr";
                    break;
                }
                case FILE_TYPE_SPF: {
                	extension = null;
                    break;
                }
                case FILE_TYPE_MP3: {
                    extension = ".mp3";
                    break;
                }
            }

            // Only indices below 10 get a leading zero, so every index is at least two digits
            // long.
            String prefix = ( soundIndex < 10 ) ? "/0" : "/";
            soundFile = Util.getResourceAsStream(prefix + soundIndex + extension);

            return soundFile;
        } catch (Throwable e) {
            HG.handleError(e, "Sound.getSoundFile(" + soundIndex + ")");
        }
        return null;
    }

    /*
     * checks if this sound is at all available in the game data
     */
    public static boolean isSoundAvailable(int soundIndex) {
        // This is false exactly for entries whose flags byte in "/st" was -1, because
        // readSoundTable gives them TYPE -1.
        return (soundTable[soundIndex * PROPERTY_COUNT + PROPERTY_TYPE] != STATE_UNDEFINED);
    }

    /*
     * returns the priority of a specific sound
     */
    public static int getSoundPriority(int soundIndex) {
        return soundTable[soundIndex * PROPERTY_COUNT + PROPERTY_PRIORITY];
    }

    /** checks if a specific sound is currently playing */
    public static boolean isSoundPlaying(int soundIndex) {
        // True only while the sound's STATE slot holds STATE_PLAYING; no alternate is resolved
        // here.
        return (soundTable[soundIndex * PROPERTY_COUNT + PROPERTY_STATE] == STATE_PLAYING);
    }

    public static void setBackgroundLoopGroup(int groupIndex) {
        // Defaults to starting playback of the new group.
        setBackgroundLoopGroup(groupIndex, true);
    }

    /**
     * This does nothing unless the group actually changes. stopAll resets backgroundGroup to -1,
     * so the new group must be stored after it. A random group member starts when option 4 is
     * positive, or otherwise when option 1 or option 3 is nonzero, and only if mustReplay is true;
     * passing -1 just stops everything.
     */
    public static void setBackgroundLoopGroup(int groupIndex, boolean mustReplay) {
        if (backgroundGroup != groupIndex) {
            stopAll();
            backgroundGroup = groupIndex;

            if (groupIndex != STATE_UNDEFINED) {
            	
            	if ( HG.getOption(4, J2MEActivity.getInstance()) > 0 ) {
            		
            		if ( mustReplay ) {
            			playRandom(backgroundGroup);
            		}
            	} else if ( HG.getOption(1, J2MEActivity.getInstance()) != 0 || HG.getOption(3, J2MEActivity.getInstance()) != 0 ) {
                
                    if (mustReplay) {
                        playRandom(backgroundGroup);
                    }
                }
            }
           
        }
    }

    public static int getBackgroundLoopGroup() {
        return backgroundGroup;
    }

    public static int getPlayingSound() {
        return playingSound;
    }

    public static int getPlayingGroup() {
        return playingGroup;
    }

    /**
     * Only the id column is reset, because the other columns are overwritten whenever a slot is
     * reused.
     */
    public static void clearQueue() {
        for (int q = 0; q < QUEUELENGTH; q++) {
            soundQueue[q][QUEUE_SOUND_ID] = STATE_UNDEFINED;
        }
    }

    public static void queueSound(int id) {
        // Uses the priority stored in the table for that sound.
        queueSound(id, getSoundPriority(id));
    }

    /**
     * The sound goes into the first free slot, and setting q to QUEUELENGTH ends the search. When
     * all 20 slots are taken the request is dropped, and the same id may be queued more than once.
     */
    public static void queueSound(int id, int priority) {
        if (soundEngine != null) {
            for (int q = 0; q < QUEUELENGTH; q++) {
                if (soundQueue[q][QUEUE_SOUND_ID] == STATE_UNDEFINED) {
                    soundQueue[q][QUEUE_SOUND_ID] = id;
                    soundQueue[q][QUEUE_SOUND_TIMER] = QUEUE_MAX_TICKS_LIFE;
                    soundQueue[q][QUEUE_SOUND_PRIO] = priority;
                    q = QUEUELENGTH;
                }
            }
        }
    }

    /**
     * Plays every queued id in slot order, not by priority, and frees each slot right after its
     * play call; each call still passes all of play's checks.
     */
    public static void updateQueue() {
        if (soundEngine != null) {
            for (int q = 0; q < QUEUELENGTH; q++) {
                if (soundQueue[q][QUEUE_SOUND_ID] >= 0) {
                    play(soundQueue[q][QUEUE_SOUND_ID]);
                    soundQueue[q][QUEUE_SOUND_ID] = -1;
                }
            }
        }
    }

    /**
     * There is no range check, so sound must be below soundCount and property below
     * PROPERTY_COUNT.
     */
    public static int getSoundProperty(int sound, int property) {
        return soundTable[sound * PROPERTY_COUNT + property];
    }

    /**
     * Plays a sound. The given sound may be replaced by another sound if
     * sound's ALTERNATE property is set. The sound is ignored if the option
     * selected by its VCONTROL property (or both options, for sounds flagged
     * as sound and music) is off.
     * 
     * @param sound the sound ID
     */
    public static final void play(int sound) {
        // Any exception thrown here, including one from the engine, is reported through
        // HG.handleError rather than propagated.
        try {
            if (soundEngine != null) {
                int tableIndex = sound * PROPERTY_COUNT;
                
                // Only one level of redirection happens, because the alternate's own ALTERNATE
                // slot is not followed; all later checks and the play call use the alternate's
                // entry.
                if ((soundTable[tableIndex + PROPERTY_ALTERNATE] != -1)) {
                    sound = soundTable[tableIndex + PROPERTY_ALTERNATE];
                    tableIndex = sound * PROPERTY_COUNT;
                } 

                if (soundTable[tableIndex + PROPERTY_TYPE] == STATE_UNDEFINED) {
                    // Sound does not exist - skip it
                    return;
                }
                
                // With both MUSIC and SOUND flags set, the sound plays if either option 4 or
                // option 5 is positive.
                if ( ( soundTable[ tableIndex + PROPERTY_FLAGS ] & FLAG_SOUND_AND_MUSIC ) == FLAG_SOUND_AND_MUSIC ) {
                	
                	int soundFlagTemp = Math.max( HG.getOption(4, J2MEActivity.getInstance()), HG.getOption(5, J2MEActivity.getInstance()) );
                	
                	if ( soundFlagTemp <= 0 ) { // both options are off
                		return;
                	}
                } else {

                	// A VCONTROL of 4 or 5 ties the sound to that one option; any other value
                	// skips the option check entirely.
                	if ( soundTable[ tableIndex + PROPERTY_VCONTROL] == 4 ) {
                		
                		if ( HG.getOption(4, J2MEActivity.getInstance()) <=0 ) {
                			
                			return;
                		}
                	} else if ( soundTable[ tableIndex + PROPERTY_VCONTROL] == 5 ) {
                		
                		if ( HG.getOption(5, J2MEActivity.getInstance()) <=0 ) {
                			
                			return;
                		}
                	}
                }

                if (soundTable[tableIndex + PROPERTY_STATE] == STATE_PLAYING) {
                    // Sound is already playing - skip it
                    return;
                }

                // if this sound is a music
                if ((soundTable[tableIndex + PROPERTY_FLAGS] & FLAG_MUSIC) == FLAG_MUSIC) {
                    // get group
                    int cmpGroup = soundTable[tableIndex + PROPERTY_GROUP];

                    // don't play sound if a sound of this group is already playing
                    for (int playIndex = tableIndex - PROPERTY_COUNT; playIndex >= 0; playIndex -= PROPERTY_COUNT) {
                        // The group scan walks backward and then forward only while neighbouring
                        // entries share the group, so group members must be contiguous in the
                        // table. For example, if sounds 3 to 7 form group 2 and sound 5 is
                        // requested, the scan checks 4 and 3, stops at 2, then checks 6 and 7 and
                        // stops at 8.
                        if (soundTable[playIndex + PROPERTY_GROUP] == cmpGroup) {
                            if (soundTable[playIndex + PROPERTY_STATE] == STATE_PLAYING) {
                                return;
                            }
                        } else {
                            break;
                        }
                    }

                    int soundTableL = soundTable.length;
                    for (int playIndex = tableIndex + PROPERTY_COUNT; playIndex < soundTableL; playIndex += PROPERTY_COUNT) {
                        if (soundTable[playIndex + PROPERTY_GROUP] == cmpGroup) {
                            if (soundTable[playIndex + PROPERTY_STATE] == STATE_PLAYING) {
                                return;
                            }
                        } else {

                            break;
                        }
                    }
                } else {    // sound effect: limit the number of effects playing at once
                    // Counts effects that are playing, leaving music out; when 16 or more are
                    // found, the new effect is dropped.
                    int trackCount = 0;
                    int lowestPriority = -1;

                    for (int id = 0; id < soundCount; id++) {
                        int index = id * PROPERTY_COUNT;
                        if ((soundTable[index + PROPERTY_STATE] == STATE_PLAYING) && ((soundTable[index + PROPERTY_FLAGS] & FLAG_MUSIC) != FLAG_MUSIC)) {
                            trackCount++;

                            // get lowest priority
                            if (lowestPriority == -1 || soundTable[index + PROPERTY_PRIORITY] < soundTable[lowestPriority * PROPERTY_COUNT + PROPERTY_PRIORITY]) {
                                lowestPriority = id;
                            }
                        }
                    }

                    if (trackCount >= 16) {
                        return;
                    }
                }

                // all checks done, now prefetch and play sound
                soundEngine.prefetch(sound);
                soundEngine.play(sound);

                if (psIn != null) {
                    
                    psIn.close();
                    psIn = null;
                }

                // These record the resolved id, so after an alternate redirect they name the
                // alternate, not the id that was passed in.
                playingSound = sound;
                playingGroup = soundTable[tableIndex + PROPERTY_GROUP];
            }
        } catch (Throwable e) {
            HG.handleError(e, "Sound.play(" + sound + ")");
        }
    }

    /**
     *  plays a random sound from a specific group
     */
    public static final void playRandom(int nGroup) {
        // SoundHandler gets the first chance to choose, and the table is used only when it returns
        // false. Members of the group are counted, and the one whose position equals
        // Util.random(count) is played; for example, members 8, 9 and 10 give a count of 3, and a
        // draw of 1 plays sound 9.
        if (!SoundHandler.playRandom(nGroup)) {

            int value = 0;    /* group counter (0-based) */
            int soundIndex = 0; /* sound counter (0-based) */

            // get group count
            for (int searchIndex = 0; searchIndex < soundCount; searchIndex++) {
                if (soundTable[searchIndex * PROPERTY_COUNT + PROPERTY_GROUP] == nGroup) {
                    value++;
                }
            }

            // play random sound
            if (value > 0) {
                value = Util.random(value);

                for (int playIndex = 0; soundIndex < soundCount; soundIndex++) {
                    if (soundTable[soundIndex * PROPERTY_COUNT + PROPERTY_GROUP] == nGroup) {
                        if (playIndex++ == value) {
                            play(soundIndex);

                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * Resolves the alternate the same way play does, so the sound that actually started is the one
     * stopped. The playing fields are cleared even if a different sound was recorded as playing.
     */
    public static final void stop(int nSound) {
        if (soundEngine != null) {
            // check for alternative stop, the alternative sound is actually playing
            int tableIndex = nSound * PROPERTY_COUNT;
            if ((soundTable[tableIndex + PROPERTY_ALTERNATE] != -1)) {
                nSound = soundTable[tableIndex + PROPERTY_ALTERNATE];
            }

            soundEngine.stop(nSound);

            playingGroup = playingSound = STATE_UNDEFINED;
        }
    }

    /**
     * stops playing all sounds
     */
    public static final void stopAll() {
        // A sound is stopped if the table marks it playing or if its AndroidSound player reports
        // it is playing, which catches players whose STATE slot is out of date; backgroundGroup is
        // cleared too.
        if (soundEngine != null) {
            for (int nSound = 0; nSound < soundCount; nSound++) {
                if (soundTable[nSound * PROPERTY_COUNT + PROPERTY_STATE] == STATE_PLAYING
                        || (AndroidSound.sounds[nSound] != null && AndroidSound.sounds[nSound].isPlaying())) {
                    soundEngine.stop(nSound);
                }
            }

            backgroundGroup = playingGroup = playingSound = STATE_UNDEFINED;
        }
    }

    /**
     * Exceptions from the engine are reported, not thrown.
     */
    public static final void mute() {
        try {
            if (soundEngine != null) {
                soundEngine.mute();
            }
        } catch (Throwable e) {
            HG.handleError(e, "Sound.mute()");
        }
    }

    /**
     * Exceptions from the engine are reported, not thrown.
     */
    public static final void resume() {
        try {
            if (soundEngine != null) {
                soundEngine.resume();
            }

        } catch (Throwable e) {
            HG.handleError(e, "Sound.resume()");
        }
    }

    public static void updateSounds() {
    }

    /**
     * Clears the REQUESTED mark of every sound, including absent ones.
     */
    public static void resetSoundRequests() {
        for (int nSound = 0; nSound < soundCount; ++nSound) {
            soundTable[nSound * PROPERTY_COUNT + PROPERTY_REQUESTED] = 0;
        }
    }

    public static void requestSoundGroup(int group) {
        // A negative group is ignored; otherwise every sound in the group is marked, whether or
        // not the members are contiguous.
        if (group >= 0) {
            for (int nSound = 0; nSound < soundCount; ++nSound) {
                if (soundTable[nSound * PROPERTY_COUNT + PROPERTY_GROUP] == group) {
                    requestSound(nSound);
                }
            }
        }
    }

    public static void requestSound(int nSound) {
        requestSound(nSound, true);
    }

    public static void requestSound(int nSound, boolean load) {
        // Out-of-range ids are ignored silently.
        if ((nSound < 0) || (nSound >= soundCount)) {
            return;
        }

        int tableIndex = nSound * PROPERTY_COUNT;
        // Sounds that redirect to an alternate are never marked; the alternate has to be requested
        // itself.
        if (soundTable[tableIndex + PROPERTY_ALTERNATE] != -1) {
            return;
        }

        // Only PREFETCH sounds can be marked, and readSoundTable sets that bit on every entry.
        // load stores 1 and false stores 0.
        if ((soundTable[tableIndex + PROPERTY_FLAGS] & FLAG_PREFETCH) != 0) {
            tableIndex += PROPERTY_REQUESTED;
            soundTable[tableIndex] = load ? 1 : 0;
        }
    }

    /**
     * The actual loading is left to the engine; afterwards psIn is closed if it is open.
     */
    public static void loadSounds() {
        try {
            soundEngine.loadSounds();
            if (psIn != null) {
                psIn.close();
                psIn = null;
            }
        } catch (Throwable e) {
			HG.handleError(e, "loadSounds()");
        }
    }

    /**
     * Passes straight to the engine, which must already exist from init.
     */
    public static void updateOptions() {
        soundEngine.updateOptions();
    }

    public static void updateOptionsVolume(int volume, int volChange) {
        // Passes both values through unchanged.
        soundEngine.updateOptionsVolume(volume, volChange);
    }

    /**
     * stop runs first, which clears playingSound and playingGroup. A LOOP sound then restarts,
     * either as a random member of its group or as itself when it has no group. The sound's NEXT
     * entry, if any, is played afterwards, so a sound with both LOOP and NEXT starts two plays.
     */
    protected static void onSoundFinished(int nSound) {
        int tableIndex = nSound * PROPERTY_COUNT;

        // sound has finished playing
        stop(nSound);

        // when sound needs to be looped
        if ((soundTable[tableIndex + PROPERTY_FLAGS] & FLAG_LOOP) != 0) {
            // tableIndex is reused here to hold the group number, so it has to be recomputed
            // before the NEXT lookup.
            tableIndex = soundTable[tableIndex + PROPERTY_GROUP];

            if (tableIndex != STATE_UNDEFINED) {
                playRandom(tableIndex);
            } else {
                play(nSound);
            }
        }

        // start the next sound that was defined
        tableIndex = nSound * PROPERTY_COUNT;
        // When the next sound loops, its group becomes the background group before it plays, so
        // getBackgroundLoopGroup reports it from then on.
        if (soundTable[tableIndex + PROPERTY_NEXT] != STATE_UNDEFINED) {
            nSound = soundTable[tableIndex + PROPERTY_NEXT];
            tableIndex = nSound * PROPERTY_COUNT;

            int nextGroup = soundTable[tableIndex + PROPERTY_GROUP];

            if ((soundTable[tableIndex + PROPERTY_FLAGS] & FLAG_LOOP) != 0) {
                backgroundGroup = nextGroup;
            }

            play(nSound);
        }
    }
}
