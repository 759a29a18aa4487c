/*
 * Holds one shared string constant, CAN_DOWNLOAD, whose value equals its name.
 */
package app.shoes;

interface CheckScrolling {
    String CAN_DOWNLOAD = "CAN_DOWNLOAD";
}
