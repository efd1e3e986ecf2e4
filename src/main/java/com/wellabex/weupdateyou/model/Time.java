package com.wellabex.weupdateyou.model;

/**
 * A time of day for a personalized notification.
 */
public class Time {
    public int hour;
    public int minute;
}
