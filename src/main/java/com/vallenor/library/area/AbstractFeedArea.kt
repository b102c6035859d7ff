package com.vallenor.library.area

import androidx.fragment.app.Fragment
import com.vallenor.library.model.Church
import com.vallenor.library.model.Entry

/**
 * A feed area shown through its own fragment.
 */
abstract class AbstractFeedArea<I : Entry, F : Fragment>(
        church: Church,
        type: String,
        id: String,
        url: String?
) : AbstractBasicFeedArea<I>(church, type, id, url), AbstractArea.FragmentProviderArea<F>
