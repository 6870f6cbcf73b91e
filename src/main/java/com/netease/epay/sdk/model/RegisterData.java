/*
 * TODO
 */
package com.netease.epay.sdk.model;

public class RegisterData {
}
