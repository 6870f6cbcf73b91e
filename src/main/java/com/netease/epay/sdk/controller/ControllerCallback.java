/*
 * Receives the outcome of a routed controller: ControllerRouter.route hands one of these to the
 * controller it creates, and the controller reports through it once its flow ends.
 */
package com.netease.epay.sdk.controller;

public interface ControllerCallback {
    void dealResult(ControllerResult result);
}
