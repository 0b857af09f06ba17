/*
 * Event class with no fields; instances compare by identity, not value.
 */
package com.solrebex.video.event

class LogoutEvent
