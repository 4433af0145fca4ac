/*
 * Hilt binding of the application Context wrapper that view models use.
 */
package com.velvania.shopper.di

import android.content.Context
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.components.ViewModelComponent
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.android.scopes.ViewModelScoped

/**
 * Installed in ViewModelComponent and scoped per view model, so one view model and its
 * dependencies share a single instance.
 */
@Module
@InstallIn(ViewModelComponent::class)
object ContextDependency {

    /**
     * The return type is fully qualified because this module object has the same simple name as
     * the domain class.
     */
    @Provides
    @ViewModelScoped
    fun provideContextDependency(@ApplicationContext context: Context): com.velvania.shopper.domain.ContextDependency =
        com.velvania.shopper.domain.ContextDependency(context)
}
