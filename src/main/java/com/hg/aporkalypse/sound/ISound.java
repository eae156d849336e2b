package com.hg.aporkalypse.sound;

/**
 * Sound engine used by Sound; AndroidSound plays through MediaPlayer.
 */
public interface ISound {

    void prefetch(int id);

    void play(int id);

    void stop(int id);

    void mute();

    void resume();

    void loadSounds();

    void updateOptions();

    void updateOptionsVolume(int volume, int volChange);
}
