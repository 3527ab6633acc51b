/*
 * Empty class marked for reflection, with no fields or methods.
 */
package com.google.android.libraries.lens.lenslite.configs;

import com.google.android.apps.common.proguard.UsedByReflection;

@UsedByReflection
class ReleaseLite {}
