package com.quanorix;

/**
 * The callbacks that Quanorix creates for CmX and for the Unity player.
 */
public interface QuanorixListener extends QuanorixCallbacks
{
}
