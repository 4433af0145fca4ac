/*
 * The application Context for code that must not hold an Activity.
 */
package com.velvania.shopper.domain

import android.content.Context

class ContextDependency(val context: Context)
