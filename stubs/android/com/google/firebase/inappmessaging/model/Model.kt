/*
 * Stand-in for the message model of Firebase In-App Messaging (not served here): what a message's
 * button carries.
 */
package com.google.firebase.inappmessaging.model

class InAppMessage

class Action(val actionUrl: String?)
