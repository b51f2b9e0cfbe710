/*
 * Wraps a mutable list of Player objects that starts out empty.
 */
package org.cocos2dx.cpp;

import java.util.ArrayList;
import java.util.List;

public class PlayerList {
    public List<Player> player_list;

    public PlayerList()
    {
        player_list = new ArrayList<>();
    }
}
