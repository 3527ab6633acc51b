package com.lge.camera.app.shotMode.sticker.gl;

import java.util.Comparator;

public class ItemSticker extends GLStickerListViewHolder implements Comparator {
    protected int mTextureHandle;
    public boolean mCanDelete = false;
    public String mConfigFile = "";
    public int mSolutionType = -1;
    public String mStickerId = "";
    public String mStickerName = "";
    public int mStickerDataPosition = -1;
    public int mBackgroundResourceId = -1;

    public String toString() {
        return "/ID = " + this.mStickerId + " /StickerName = " + this.mStickerName + " /SolutionType = " + this.mSolutionType + " /StickerDataPosition = " + this.mStickerDataPosition + " /ConfigFile = " + this.mConfigFile + " /mBackgroundResourceId = " + this.mBackgroundResourceId;
    }

    public String getUniqueKey() {
        // Plain concatenation with no separator, so different id/name splits can yield the same
        // key.
        return this.mStickerId + this.mStickerName + this.mSolutionType;
    }

    /**
     * Orders by solution type first; within the same solution type, by name for type 5 and by id
     * for types 1 and 2. Other pairs of the same type compare equal, so a sort leaves those pairs
     * in their existing relative order.
     */
    public int compare(Object lhs, Object rhs) {
        // Throws ClassCastException if either argument is not an ItemSticker.
        ItemSticker avatarLhs = (ItemSticker) lhs;
        ItemSticker avatarRhs = (ItemSticker) rhs;
        if (avatarLhs.getSolutionType() != avatarRhs.getSolutionType()) {
            return Integer.compare(avatarLhs.getSolutionType(), avatarRhs.getSolutionType());
        }
        if (avatarLhs.getSolutionType() == 5 && avatarRhs.getSolutionType() == 5) {
            return avatarLhs.mStickerName.compareTo(avatarRhs.mStickerName);
        }
        if (avatarLhs.getSolutionType() == 2 && avatarRhs.getSolutionType() == 2) {
            return avatarLhs.mStickerId.compareTo(avatarRhs.mStickerId);
        }
        if (avatarLhs.getSolutionType() == 1 && avatarRhs.getSolutionType() == 1) {
            return avatarLhs.mStickerId.compareTo(avatarRhs.mStickerId);
        }
        return 0;
    }

    public int getSolutionType() {
        return this.mSolutionType;
    }

    public int hashCode() {
        // Hashes the text from toString, so it changes whenever any field listed there changes.
        return toString().hashCode();
    }
}
