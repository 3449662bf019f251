/*
 * Declares no fields, so an instance carries nothing beyond its type.
 */
package com.code.vo.eventbus;

public class UpdateSuccessInfoEvent {
}
