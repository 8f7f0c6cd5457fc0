package com.tortarex.crazyBaba.Video_Recording;

/**
 * Entry of the editor's filter-duration list. The editor only keeps a list of these; nothing is
 * stored in them yet.
 */
public class FilterData {
}
