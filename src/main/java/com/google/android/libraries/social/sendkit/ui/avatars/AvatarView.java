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

/**
 * Shows one avatar, or up to four for a group, tiled in a square. The extra slots are inflated
 * from ViewStubs only when first needed.
 */
public final class AvatarView extends RelativeLayout {
    private SingleImageAvatarWithPlaceholder third;
    private SingleImageAvatarWithPlaceholder fourth;
    private final SingleImageAvatarWithPlaceholder primary;
    private SingleImageAvatarWithPlaceholder second;
    public int avatarSize;
    /**
     * -1 means no color has been set. ensureAvatar applies only positive ids to newly inflated
     * slots.
     */
    private int borderColorResId = -1;

    public AvatarView(Context context) {
        super(context);
        inflate(getContext(), 2131624190, this);
        this.primary = (SingleImageAvatarWithPlaceholder) findViewById(2131427453);
        this.avatarSize = getResources().getDimensionPixelSize(2131166127);
    }

    public AvatarView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        inflate(getContext(), 2131624190, this);
        this.primary = (SingleImageAvatarWithPlaceholder) findViewById(2131427453);
        this.avatarSize = getResources().getDimensionPixelSize(2131166127);
    }

    public AvatarView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        inflate(getContext(), 2131624190, this);
        this.primary = (SingleImageAvatarWithPlaceholder) findViewById(2131427453);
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
     * Stored so that slots inflated later get the same border.
     */
    public final void setBorderColorResId(int i) {
        this.borderColorResId = i;
        this.primary.setBorderColorResId(i);
        SingleImageAvatarWithPlaceholder singleImageAvatarWithPlaceholder = this.second;
        if (singleImageAvatarWithPlaceholder != null) {
            singleImageAvatarWithPlaceholder.setBorderColorResId(i);
        }
        SingleImageAvatarWithPlaceholder singleImageAvatarWithPlaceholder2 = this.third;
        if (singleImageAvatarWithPlaceholder2 != null) {
            singleImageAvatarWithPlaceholder2.setBorderColorResId(i);
        }
        SingleImageAvatarWithPlaceholder singleImageAvatarWithPlaceholder3 = this.fourth;
        if (singleImageAvatarWithPlaceholder3 != null) {
            singleImageAvatarWithPlaceholder3.setBorderColorResId(i);
        }
    }

    /**
     * Returns to a single full-size primary avatar at the origin. The other slots are hidden, not
     * removed.
     */
    private final void resetAvatars() {
        setViewsVisibility(8, this.second, this.third, this.fourth);
        setViewsSize(this.avatarSize, this.primary);
        this.primary.setTranslationX(0.0f);
        this.primary.setTranslationY(0.0f);
        setViewsVisibility(0, this.primary);
    }

    /**
     * The first metadata photo with a non-empty URL wins, and the member tiles are skipped.
     * Otherwise up to four members are drawn.
     */
    public final void setForGroup(PeopleGroup group) {
        boolean photoSet;
        ReadOnlyList<GroupMetadata> metadataList = (ReadOnlyList) group.getMetadataList();
        int size = metadataList.size();
        int i2 = 0;
        while (true) {
            if (i2 >= size) {
                photoSet = false;
                break;
            }
            GroupMetadata metadata = metadataList.get(i2);
            i2++;
            GroupMetadata metadata2 = metadata;
            if (metadata2.getPhoto() != null && metadata2.getPhoto().getUrl() != null && !metadata2.getPhoto().getUrl().isEmpty()) {
                setPhotoByImageReference(ImageReference.forUrl(metadata2.getPhoto().getUrl()));
                photoSet = true;
                break;
            }
        }
        if (!photoSet) {
            List<GroupMember> members = group.getMembers();
            int count = group.getSizeInfo().getMemberCount();
            // The count from size info and the length of the member list can differ. If either is
            // zero, every slot is hidden.
            if (count == 0 || members.size() == 0) {
                setViewsVisibility(8, this.primary, this.second, this.third, this.fourth);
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
                // A member is drawn in the fourth slot only when the count is exactly 4.
                if (count == 4) {
                    bindMember(this.fourth, members.get(3));
                } else {
                    // The fourth slot shows how many members are not drawn.
                    int i3 = count - 3;
                    String str;
                    // Example: count 10 shows "7". Count 103 gives 100, above 99, so a fixed
                    // resource string is shown instead.
                    if (i3 > 99) {
                        str = getResources().getString(2131954925);
                    } else {
                        str = String.valueOf(i3);
                    }
                    this.fourth.setMonogram(str, str, null, null);
                }
            }
            // Tiles are half the avatar size, and the layout follows count, not list length.
            // Example: avatarSize 48 gives 24px tiles. Count 2 puts two tiles side by side,
            // shifted down 12. Count 3 puts one tile at x 12 on top and two below. Any other count
            // uses a 2x2 grid.
            if (members.size() > 1) {
                float f = this.avatarSize / 2.0f;
                float f2 = f / 2.0f;
                // The count can exceed the member list, so the slots that the layout below moves
                // are inflated here if no member filled them.
                if (count != 2) {
                    this.third = ensureAvatar(this.third, 2131427457, 2131427456);
                }
                if (count != 2 && count != 3) {
                    this.fourth = ensureAvatar(this.fourth, 2131427459, 2131427458);
                }
                setViewsSize((int) f, this.primary, this.second, this.third, this.fourth);
                if (count == 2) {
                    this.primary.setTranslationX(0.0f);
                    this.primary.setTranslationY(f2);
                    this.second.setTranslationX(f);
                    this.second.setTranslationY(f2);
                    setViewsVisibility(0, this.primary, this.second);
                    setViewsVisibility(8, this.third, this.fourth);
                    return;
                } else if (count == 3) {
                    this.primary.setTranslationX(f2);
                    this.primary.setTranslationY(0.0f);
                    this.second.setTranslationX(0.0f);
                    this.second.setTranslationY(f);
                    this.third.setTranslationX(f);
                    this.third.setTranslationY(f);
                    setViewsVisibility(0, this.primary, this.second, this.third);
                    setViewsVisibility(8, this.fourth);
                    return;
                } else {
                    this.primary.setTranslationX(0.0f);
                    this.primary.setTranslationY(0.0f);
                    this.second.setTranslationX(f);
                    this.second.setTranslationY(0.0f);
                    this.third.setTranslationX(0.0f);
                    this.third.setTranslationY(f);
                    this.fourth.setTranslationX(f);
                    this.fourth.setTranslationY(f);
                    setViewsVisibility(0, this.primary, this.second, this.third, this.fourth);
                    return;
                }
            }
            // Exactly one member: back to a single full-size avatar. The bound image is kept,
            // because reset only resizes and moves the view.
            resetAvatars();
        }
    }

    /**
     * Inflates a stub at most once; later calls return the existing view. i is the stub id, and i2
     * is the id of the inflated avatar.
     */
    private final SingleImageAvatarWithPlaceholder ensureAvatar(SingleImageAvatarWithPlaceholder singleImageAvatarWithPlaceholder, int i, int i2) {
        if (singleImageAvatarWithPlaceholder == null) {
            ViewStub viewStub = (ViewStub) findViewById(i);
            viewStub.setLayoutResource(2131624210);
            viewStub.inflate();
            SingleImageAvatarWithPlaceholder singleImageAvatarWithPlaceholder2 = (SingleImageAvatarWithPlaceholder) findViewById(i2);
            int i3 = this.borderColorResId;
            if (i3 > 0) {
                singleImageAvatarWithPlaceholder2.setBorderColorResId(i3);
            }
            return singleImageAvatarWithPlaceholder2;
        }
        return singleImageAvatarWithPlaceholder;
    }

    private static void setViewsVisibility(int i, View... viewArr) {
        for (int i2 = 0; i2 < viewArr.length; i2++) {
            if (viewArr[i2] != null) {
                viewArr[i2].setVisibility(i);
            }
        }
    }

    private static void setViewsSize(int i, View... viewArr) {
        for (int i2 = 0; i2 < viewArr.length; i2++) {
            if (viewArr[i2] != null) {
                viewArr[i2].getLayoutParams().height = i;
                viewArr[i2].getLayoutParams().width = i;
            }
        }
    }

    /**
     * Non-person members leave the slot as it was. For persons, only the first photo is tried.
     * Otherwise a monogram uses the first character of the first display name, or an empty initial
     * when there is no name.
     */
    private static void bindMember(SingleImageAvatarWithPlaceholder singleImageAvatarWithPlaceholder, GroupMember member) {
        if (member.getType() == MemberType.PERSON) {
            Person person = member.getPerson();
            if (person.getPhotos().length > 0 && person.getPhotos()[0].getUrl() != null) {
                singleImageAvatarWithPlaceholder.setPhotoByImageReference(ImageReference.forUrl(person.getPhotos()[0].getUrl()));
                return;
            }
            String name = person.getNames().length > 0 ? person.getNames()[0].getDisplayName().toString() : null;
            String initial = "";
            if (!TextUtils.isEmpty(name)) {
                initial = name.substring(0, 1);
            }
            singleImageAvatarWithPlaceholder.setMonogram(initial, name, null, null);
        }
    }
}
