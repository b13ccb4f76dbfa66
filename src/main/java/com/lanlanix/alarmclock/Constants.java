/*
 * Action strings that GenericReceiver sends to WakeUpService.
 */
package com.lanlanix.alarmclock;

public interface Constants {

    String ACTION_REGISTER_LISTENER = "register_listener";
    String ACTION_UNREGISTER_LISTENER = "unregister_listener";

}
