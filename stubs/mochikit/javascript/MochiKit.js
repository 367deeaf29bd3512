/*
 * Placeholder for MochiKit.js, the MochiKit JavaScript library, which the
 * Merge Form wizard runs in its browser before javascript/cursor.js (both are
 * entries of the bundle com.norronia.merge). No registry serves MochiKit and
 * cursor.js does without it, so this file defines nothing.
 */
