/*
 * How the add-card screens look and behave for one kind of add-card flow.
 */
package com.netease.epay.sdk.tconfig;

public class AddCardConfig {
}
