package com.hichip.system;

/**
 * Stand-in for the HiChip SDK's global settings (com.hichip.system.HiSystemValue).
 */
public class HiSystemValue {
    public static boolean DEBUG_MODE = false;
}
