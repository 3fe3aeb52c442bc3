/*
 * Gson exclusion strategy that leaves every class in but drops any field carrying the ExcludeField
 * annotation, on whichever Gson builder registers it.
 */
package in.pelravex.common.utils;

import androidx.annotation.Keep;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;

import in.pelravex.mobileriskmanager.ExcludeField;

import org.jetbrains.annotations.NotNull;

@Keep
public final class SkipExclusionStrategy implements ExclusionStrategy {

    @Override
    public boolean shouldSkipClass(@NotNull Class<?> cls) {
        return false;
    }

    @Override
    public boolean shouldSkipField(@NotNull FieldAttributes fieldAttributes) {
        return fieldAttributes.getAnnotation(ExcludeField.class) != null;
    }
}
