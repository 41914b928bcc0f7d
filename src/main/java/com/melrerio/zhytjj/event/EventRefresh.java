/*
 * Event type with no fields; posting it carries only the signal itself.
 */
package com.melrerio.zhytjj.event;

public class EventRefresh {
}
