/*
 * An immutable value that holds a toolbar title and three optional drawable resource ids, for the
 * profile, FAQ and home icons. The four-argument constructor sets every field. The three shorter
 * constructors delegate to it and pass null for each icon they leave out, so an absent icon is
 * stored as null, never as zero.
 */
package in.pelravex.lending.hybrid;

import androidx.annotation.DrawableRes;
import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import in.pelravex.mobileriskmanager.Nullable;

import org.jetbrains.annotations.NotNull;

/**
 * Kept through code shrinking so that the class and its members keep their names.
 */
@Keep
public final class ToolbarConfig {
    @NotNull
    private final String title;

    @Nullable
    private final Integer profileIconRes;

    @Nullable
    private final Integer faqIconRes;

    @Nullable
    private final Integer homeIcon;

    @Nullable
    public final Integer getFaqIconRes() {
        return this.faqIconRes;
    }

    @Nullable
    public final Integer getHomeIcon() {
        return this.homeIcon;
    }

    @Nullable
    public final Integer getProfileIconRes() {
        return this.profileIconRes;
    }

    @NotNull
    public final String getTitle() {
        return this.title;
    }

    /**
     * Canonical constructor with no checks: the title's non-null rule is enforced only by the
     * annotations.
     */
    public ToolbarConfig(@NonNull @NotNull String title, @Nullable @DrawableRes Integer profileIconRes, @Nullable @DrawableRes Integer faqIconRes, @Nullable @DrawableRes Integer homeIcon) {
        this.title = title;
        this.profileIconRes = profileIconRes;
        this.faqIconRes = faqIconRes;
        this.homeIcon = homeIcon;
    }

    /**
     * Title only, so all three icons are null.
     */
    public ToolbarConfig(@NonNull @NotNull String title) {
        this(title, null, null, null);
    }

    /**
     * The single Integer here is the home icon, not the profile icon. Profile and FAQ stay null.
     */
    public ToolbarConfig(@NonNull @NotNull String title, @Nullable @DrawableRes Integer homeIcon) {
        this(title, null, null, homeIcon);
    }

    /**
     * Sets the profile and FAQ icons and leaves the home icon null.
     */
    public ToolbarConfig(@NonNull @NotNull String title, @Nullable @DrawableRes Integer profileIconRes, @Nullable @DrawableRes Integer faqIconRes) {
        this(title, profileIconRes, faqIconRes, null);
    }
}
