package com.google.android.gms.common.people.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.ReflectedParcelable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import unnamed.AudienceCreator;
import unnamed.ParcelWriter;
import unnamed.ParcelableBase;

/**
 * An audience made up of AudienceMember entries.
 */
public final class Audience extends ParcelableBase implements ReflectedParcelable {

    public static final Parcelable.Creator<Audience> CREATOR =
            new AudienceCreator();

    // -- Members -- //

    /**
     * List of AudienceMember objects that make up the audience.
     */
    public final List<AudienceMember> members;

    /** When 1, members with b == 1 and c == 1 are left out of the list. */
    public final int restrictionMode;

    /**
     * Deprecated; always the inverse of isLimited.
     */
    @Deprecated
    public final boolean isPublic;

    /** Whether this audience is limited. */
    public final boolean isLimited;

    /** Written under field id 1000 when parcelled. */
    public final int type;

    // -- Construction and initialization -- //

    /**
     * Instantiates a new audience.
     */
    public Audience(int type, List<AudienceMember> members, int restrictionMode,
            boolean isPublic, boolean isLimited) {
      // A null member list is replaced by an empty one only when type is 1; for other types a null
      // list reaches the restriction filter or unmodifiableList.
      if (type == 1 && members == null) {
        members = Collections.emptyList();
      }
      this.type = type;

      // With restriction mode 1, members whose b and c are both 1 are dropped, so two members of
      // which one has b == 1 and c == 1 leave a list of one.
      if (restrictionMode == 1) {
        List<AudienceMember> returnValue = new ArrayList<AudienceMember>();
        for (AudienceMember member : members) {
          boolean isAllCircles =
              member.b == 1
                  && member.c == 1;
          if (!isAllCircles) {
            returnValue.add(member);
          }
        }
        this.members = Collections.unmodifiableList(returnValue);
      } else {
        this.members = Collections.unmodifiableList(members);
      }
      this.restrictionMode = restrictionMode;

      // For type 1 the limited flag is derived from isPublic and isLimited is ignored; otherwise
      // isPublic is ignored, so isPublic is always the inverse of isLimited.
      if (type == 1) {
        this.isPublic = isPublic;
        this.isLimited = !isPublic;
      } else {
        this.isPublic = !isLimited;
        this.isLimited = isLimited;
      }
    }

    // -- Utility methods -- //

    @Override
    public int hashCode() {
        // isPublic is left out because it is always the inverse of isLimited, keeping hashCode
        // consistent with equals.
        return Arrays.hashCode(new Object[] {type, members, restrictionMode, isLimited});
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof Audience)) {
            return false;
        }

        Audience otherAudience = (Audience) other;
        return type == otherAudience.type
            && (members == otherAudience.members
                || (members != null && members.equals(otherAudience.members)))
            && restrictionMode == otherAudience.restrictionMode
            && isLimited == otherAudience.isLimited;
    }

    // -- Parcelable methods -- //

    @Override
    public void writeToParcel(Parcel out, int flags) {
      // Begin the object header.
      out.writeInt(-45243);
      out.writeInt(0);
      // The position after the placeholder length is remembered so finishHeader can fill in the
      // length of everything written below.
      int dataPosition = out.dataPosition();
      ParcelWriter.writeTypedList(out, 1, members, false);
      ParcelWriter.writeHeader(out, 2, 4);
      out.writeInt(restrictionMode);
      ParcelWriter.writeHeader(out, 3, 4);
      out.writeInt(isPublic ? 1 : 0);
      ParcelWriter.writeHeader(out, 4, 4);
      out.writeInt(isLimited ? 1 : 0);
      // The type field goes last under id 1000, after fields 1 to 4.
      ParcelWriter.writeHeader(out, 1000, 4);
      out.writeInt(type);
      ParcelWriter.finishHeader(out, dataPosition);
    }
}
