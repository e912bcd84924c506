package com.quanorix;

/**
 * What the engine reports with a finished ad: whether it succeeded and its estimated revenue.
 */
public class QuanorixCallbackData
{
    public boolean success;
    public int estrev;
}
