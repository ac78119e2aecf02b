package com.velrotor.reader.base.authenticate

/**
 * Refusal from AuthenticateManager; without a message it means that nobody is logged in.
 */
class AuthenticationException(message: String? = null) : Exception(message)
