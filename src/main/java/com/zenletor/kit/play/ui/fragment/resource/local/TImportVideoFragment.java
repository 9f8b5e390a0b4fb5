/*
 * Abstract BaseFragment base for the auto-import fragment, holding a private loaded flag.
 */
package com.zenletor.kit.play.ui.fragment.resource.local;

import com.zenletor.kit.play.ui.fragment.BaseFragment;

public abstract class TImportVideoFragment extends BaseFragment
{
    private boolean loaded = false;
}
