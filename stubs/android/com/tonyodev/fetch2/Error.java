// Stand-in for Fetch2's com.tonyodev.fetch2.Error (library not served here): why a download
// failed, with Fetch2's int values.
package com.tonyodev.fetch2;

public enum Error {
    UNKNOWN(-1),
    NONE(0),
    FILE_NOT_CREATED(1),
    CONNECTION_TIMED_OUT(2),
    UNKNOWN_HOST(3),
    HTTP_NOT_FOUND(4),
    WRITE_PERMISSION_DENIED(5),
    NO_STORAGE_SPACE(6),
    NO_NETWORK_CONNECTION(7),
    EMPTY_RESPONSE_FROM_SERVER(8),
    REQUEST_ALREADY_EXIST(9),
    DOWNLOAD_NOT_FOUND(10),
    FETCH_DATABASE_ERROR(11),
    REQUEST_WITH_ID_ALREADY_EXIST(13),
    REQUEST_NOT_SUCCESSFUL(15),
    UNKNOWN_IO_ERROR(16),
    FILE_NOT_FOUND(17),
    FETCH_FILE_SERVER_URL_INVALID(18),
    INVALID_CONTENT_HASH(19),
    FAILED_TO_UPDATE_REQUEST(20),
    FAILED_TO_ADD_COMPLETED_DOWNLOAD(21),
    FETCH_FILE_SERVER_INVALID_RESPONSE(22),
    REQUEST_DOES_NOT_EXIST(23),
    ENQUEUE_NOT_SUCCESSFUL(24),
    COMPLETED_NOT_ADDED_SUCCESSFULLY(25),
    ENQUEUED_REQUESTS_ARE_NOT_DISTINCT(26),
    FAILED_TO_RENAME_INCOMPLETE_DOWNLOAD_FILE(27),
    FAILED_TO_RENAME_FILE(28),
    FILE_ALLOCATION_FAILED(29);

    private final int value;

    Error(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static Error valueOf(int value) {
        for (Error error : values()) {
            if (error.value == value) return error;
        }
        return UNKNOWN;
    }
}
