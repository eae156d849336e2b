package com.hg.aporkalypse.game.objects;

import com.hg.aporkalypse.HG;
import com.hg.aporkalypse.game.GameData;
import org.junit.Test;

public class ProbeTest extends PlayBase {
    void dump(String s) {
        System.out.println(s + ": pig " + pig().getClass().getSimpleName() + " " + pig().position + " state " + HG.getState() + " coins " + GameData.levelCoinsCollected + " chars " + GameData.currentMap.characters.size());
    }
    @Test
    public void probe() {
        start(4);
        dump("start");
        walk(RIGHT, 1);
        dump("caged walk");
        key(ACTION);
        run(700);
        walk(RIGHT, 2);
        dump("ghost walk");
        run(1000);
        for (Cage c : all(Cage.class)) System.out.println("cage " + c.position + " " + c.getPushType(null));
        key(20);
        run(100);
        dump("switched");
        walk(RIGHT, 5);
        dump("hunger walk");
        run(1000);
        dump("later");
        walk(LEFT, 1);
        run(1500);
        dump("back");
    }
}
