/*
 * Holds a single permission name string constant inside a nested permission class.
 */
package com.jaltalix.cuterainbowpianotiles;

public final class Manifest {
    
    public static final class permission {
        
        public static final String C2D_MESSAGE = "com.joyjourney.PianoWhiteGo.permission.C2D_MESSAGE";
    }
}
