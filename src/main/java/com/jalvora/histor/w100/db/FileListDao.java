package com.jalvora.histor.w100.db;

/**
 * The W100 file list's store; its callers only hold one so far.
 */
public class FileListDao {
}
