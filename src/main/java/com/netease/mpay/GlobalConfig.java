/*
 * Login settings that hold for every game of the process, over what each game's LoginConfig
 * says: the login types the game itself turned on or off. AccountLoginPage applies current to
 * the loaded config before it builds the login entrances.
 */
package com.netease.mpay;

import java.util.HashMap;

public class GlobalConfig {
    /** The settings in force. */
    public static GlobalConfig current = new GlobalConfig();

    /** Login type -> on or off, for the types the game decided itself. */
    public final HashMap<Integer, Boolean> loginSwitches = new HashMap<>();
}
