/*
 * Names of the content kinds a target can refer to, written as capitalised type names.
 */
package com.eltetro.android.constant;

public final class TargetType {
    public static final String TOPIC = "Topic";
    public static final String VIDEO = "Video";
    public static final String BOOK = "Book";
    public static final String AUDIO = "Audio";
    public static final String EVENT = "Event";
}
