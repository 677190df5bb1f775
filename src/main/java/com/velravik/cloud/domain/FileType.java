/*
 * Lists three kinds of file, with ordinals 0 PICTURE, 1 VIDEO and 2 TEXT.
 */
package com.velravik.cloud.domain;

public enum FileType {
    PICTURE, VIDEO, TEXT
}
