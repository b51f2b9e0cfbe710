/*
 * A player's name and avatar strings, both starting empty rather than null.
 */
package org.cocos2dx.cpp;

public class Player {
    public String name;
    public String avatar;
    public Player()
    {
        name = "";
        avatar = "";
    }
}
