package com.tortarex.crazyBaba.Search;

/**
 * One hashtag of a search or discover list.
 */
public class Hash_get_set {
}
