/*
 * Draws the avatar for one person or a group. One primary avatar is always inflated, and up to
 * three more come from ViewStubs the first time a group needs them. A single photo or monogram
 * resets the view to one full-size avatar. For a group, the first metadata photo with a URL wins;
 * otherwise members are tiled at half size by translation, and a fourth slot can show how many
 * members are not drawn. The border color is stored so that avatars inflated later get it too.
 */
package com.google.android.libraries.social.sendkit.ui.avatars;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.RelativeLayout;

import java.util.List;

import unnamed.GroupMember;
import unnamed.GroupMetadata;
import unnamed.ImageReference;
import unnamed.MemberType;
import unnamed.PeopleGroup;
import unnamed.Person;
import unnamed.ReadOnlyList;

public final class AvatarView extends RelativeLayout {
    /**
     * third, fourth and second stay null until ensureAvatar inflates their stubs, and once
     * inflated they are kept and reused.
     */
    private SingleImageAvatarWithPlaceholder third;
    private SingleImageAvatarWithPlaceholder fourth;
    private final SingleImageAvatarWithPlaceholder primary;
    private SingleImageAvatarWithPlaceholder second;
    /**
     * Full avatar edge in pixels, read from a dimension resource; group tiles use half of it, and
     * a new value takes effect on the next reset or group layout.
     */
    public int avatarSize;
    /**
     * A value of -1 means no color has been set; ensureAvatar applies the stored value only when
     * it is positive.
     */
    private int borderColorResId = -1;

    public AvatarView(Context context) {
        super(context);
        inflate(getContext(), 2131624190, this);
        this.primary = findViewById(2131427453);
        this.avatarSize = getResources().getDimensionPixelSize(2131166127);
    }

    public AvatarView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        inflate(getContext(), 2131624190, this);
        this.primary = findViewById(2131427453);
        this.avatarSize = getResources().getDimensionPixelSize(2131166127);
    }

    public AvatarView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        inflate(getContext(), 2131624190, this);
        this.primary = findViewById(2131427453);
        this.avatarSize = getResources().getDimensionPixelSize(2131166127);
    }

    public final void setPhotoByImageReference(ImageReference imageReference) {
        resetAvatars();
        this.primary.setPhotoByImageReference(imageReference);
    }

    public final void setMonogram(String str, String str2, String str3, String str4) {
        resetAvatars();
        this.primary.setMonogram(str, str2, str3, str4);
    }

    /**
     * The color reaches only the avatars inflated so far; later ones get the stored value from
     * ensureAvatar.
     */
    public final void setBorderColorResId(int borderColorResId) {
        this.borderColorResId = borderColorResId;
        this.primary.setBorderColorResId(borderColorResId);
        if (this.second != null) {
            this.second.setBorderColorResId(borderColorResId);
        }
        if (this.third != null) {
            this.third.setBorderColorResId(borderColorResId);
        }
        if (this.fourth != null) {
            this.fourth.setBorderColorResId(borderColorResId);
        }
    }

    /**
     * Undoes any group tiling: the extra slots are hidden and the primary gets back its full size,
     * zero offset and visibility. Its image is left alone.
     */
    private final void resetAvatars() {
        setViewsVisibility(View.GONE, this.second, this.third, this.fourth);
        setViewsSize(this.avatarSize, this.primary);
        this.primary.setTranslationX(0.0f);
        this.primary.setTranslationY(0.0f);
        setViewsVisibility(View.VISIBLE, this.primary);
    }

    /**
     * Example: count 5 with four listed members binds the first three, and the fourth shows "2";
     * count 4 binds the fourth member itself; count 150 gives hiddenCount 147, which is above 99,
     * so a resource string is shown instead of the number.
     */
    public final void setForGroup(PeopleGroup group) {
        boolean photoSet;
        ReadOnlyList<GroupMetadata> metadataList = (ReadOnlyList) group.getMetadataList();
        int size = metadataList.size();
        int index = 0;
        while (true) {
            if (index >= size) {
                photoSet = false;
                break;
            }
            GroupMetadata metadata = metadataList.get(index);
            index++;
            // setPhotoByImageReference also resets the layout, so a group with a photo shows it as
            // one full-size avatar.
            if (metadata.getPhoto() != null && metadata.getPhoto().getUrl() != null && !metadata.getPhoto().getUrl().isEmpty()) {
                setPhotoByImageReference(ImageReference.forUrl(metadata.getPhoto().getUrl()));
                photoSet = true;
                break;
            }
        }
        if (!photoSet) {
            List<GroupMember> members = group.getMembers();
            int count = group.getSizeInfo().getMemberCount();
            // With a zero count or no members, every slot is hidden, the primary included.
            if (count == 0 || members.size() == 0) {
                setViewsVisibility(View.GONE, this.primary, this.second, this.third, this.fourth);
                return;
            }
            if (members.size() > 0) {
                bindMember(this.primary, members.get(0));
            }
            if (members.size() > 1) {
                this.second = ensureAvatar(this.second, 2131427455, 2131427454);
                bindMember(this.second, members.get(1));
            }
            if (members.size() > 2) {
                this.third = ensureAvatar(this.third, 2131427457, 2131427456);
                bindMember(this.third, members.get(2));
            }
            if (members.size() > 3) {
                this.fourth = ensureAvatar(this.fourth, 2131427459, 2131427458);
                if (count == 4) {
                    bindMember(this.fourth, members.get(3));
                } else {
                    // The fourth slot shows how many members are not drawn.
                    int hiddenCount = count - 3;
                    String label;
                    if (hiddenCount > 99) {
                        label = getResources().getString(2131954925);
                    } else {
                        label = String.valueOf(hiddenCount);
                    }
                    // The label fills both text arguments, and the other two are null.
                    this.fourth.setMonogram(label, label, null, null);
                }
            }
            if (members.size() > 1) {
                // Example with avatarSize 96: tiles are 48 and the offset is 24. For count 2, the
                // tiles sit side by side at y 24, centered vertically. For count 3, the primary
                // sits top-center at x 24 with two tiles below. Any other count gives a 2x2 grid.
                float tileSize = this.avatarSize / 2.0f;
                float tileOffset = tileSize / 2.0f;
                // The count can exceed the member list, so the slots that the layout below moves
                // are inflated here if no member filled them.
                if (count != 2) {
                    // When the count is larger than the member list, for example count 3 with two
                    // members, the slot is inflated here and shown without a member bound to it.
                    this.third = ensureAvatar(this.third, 2131427457, 2131427456);
                }
                if (count != 2 && count != 3) {
                    this.fourth = ensureAvatar(this.fourth, 2131427459, 2131427458);
                }
                setViewsSize((int) tileSize, this.primary, this.second, this.third, this.fourth);
                if (count == 2) {
                    this.primary.setTranslationX(0.0f);
                    this.primary.setTranslationY(tileOffset);
                    this.second.setTranslationX(tileSize);
                    this.second.setTranslationY(tileOffset);
                    setViewsVisibility(View.VISIBLE, this.primary, this.second);
                    setViewsVisibility(View.GONE, this.third, this.fourth);
                    return;
                } else if (count == 3) {
                    this.primary.setTranslationX(tileOffset);
                    this.primary.setTranslationY(0.0f);
                    this.second.setTranslationX(0.0f);
                    this.second.setTranslationY(tileSize);
                    this.third.setTranslationX(tileSize);
                    this.third.setTranslationY(tileSize);
                    setViewsVisibility(View.VISIBLE, this.primary, this.second, this.third);
                    setViewsVisibility(View.GONE, this.fourth);
                    return;
                } else {
                    this.primary.setTranslationX(0.0f);
                    this.primary.setTranslationY(0.0f);
                    this.second.setTranslationX(tileSize);
                    this.second.setTranslationY(0.0f);
                    this.third.setTranslationX(0.0f);
                    this.third.setTranslationY(tileSize);
                    this.fourth.setTranslationX(tileSize);
                    this.fourth.setTranslationY(tileSize);
                    setViewsVisibility(View.VISIBLE, this.primary, this.second, this.third, this.fourth);
                    return;
                }
            }
            // Reached with exactly one member, whatever the count; the primary keeps the member
            // just bound and returns to full size.
            resetAvatars();
        }
    }

    /**
     * Inflates a stub at most once; later calls return the existing view. stubId is the stub's
     * id, and avatarId is the id of the inflated avatar.
     */
    private final SingleImageAvatarWithPlaceholder ensureAvatar(SingleImageAvatarWithPlaceholder avatar, int stubId, int avatarId) {
        if (avatar == null) {
            ViewStub viewStub = findViewById(stubId);
            // The layout must be set before inflate, because the stub replaces itself with that
            // layout.
            viewStub.setLayoutResource(2131624210);
            viewStub.inflate();
            SingleImageAvatarWithPlaceholder inflated = findViewById(avatarId);
            // This step is needed because setBorderColorResId never reached a view that did not
            // yet exist.
            if (this.borderColorResId > 0) {
                inflated.setBorderColorResId(this.borderColorResId);
            }
            return inflated;
        }
        return avatar;
    }

    /**
     * Null entries are skipped, since the optional slots may not be inflated yet.
     */
    private static void setViewsVisibility(int visibility, View... views) {
        for (View view : views) {
            if (view != null) {
                view.setVisibility(visibility);
            }
        }
    }

    /**
     * Width and height are written into the existing layout params, so each view must already have
     * params, which inflated children do.
     */
    private static void setViewsSize(int size, View... views) {
        for (View view : views) {
            if (view != null) {
                view.getLayoutParams().height = size;
                view.getLayoutParams().width = size;
            }
        }
    }

    /**
     * Only PERSON members are drawn; any other type leaves the avatar showing what it had before.
     * The first photo is used when its URL is non-null. Otherwise the monogram takes the first
     * character of the first display name, so a name starting with M gives "M", and no names or an
     * empty name give an empty initial.
     */
    private static void bindMember(SingleImageAvatarWithPlaceholder avatar, GroupMember member) {
        if (member.getType() == MemberType.PERSON) {
            Person person = member.getPerson();
            if (person.getPhotos().length > 0 && person.getPhotos()[0].getUrl() != null) {
                avatar.setPhotoByImageReference(ImageReference.forUrl(person.getPhotos()[0].getUrl()));
                return;
            }
            String name = person.getNames().length > 0 ? person.getNames()[0].getDisplayName().toString() : null;
            String initial = "";
            if (!TextUtils.isEmpty(name)) {
                initial = name.substring(0, 1);
            }
            avatar.setMonogram(initial, name, null, null);
        }
    }
}
