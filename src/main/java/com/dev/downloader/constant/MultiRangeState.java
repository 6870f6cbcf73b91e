/*
 * Role of an ItemTask in a batched request: None for a plain request, Parent for the task that
 * sends one request for several ranges (multi-range, client merge, edge combo), Child for a
 * task whose bytes arrive through its parent's request.
 */
package com.dev.downloader.constant;

public enum MultiRangeState {
    None,
    Parent,
    Child
}
