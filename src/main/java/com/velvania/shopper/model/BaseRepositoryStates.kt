package com.velvania.shopper.model

/** Base of the answers a repository hands on. */
open class BaseRepositoryStates
