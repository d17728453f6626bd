package com.qualeza.latte.ec.main;

/**
 * Field keys of a subject (专题) row: price, thumb/comment/read counts, the subject name, whether
 * the user thumbed or commented it, and its icon (a drawable id).
 */
public enum SubjectFields {
    PRICE,
    THUMB_NUMBER,
    COMMENT_NUMBER,
    READ_NUMBER,
    SUBJECT,
    ISTHUMB,
    ISCOMMMENT,
    ICON
}
