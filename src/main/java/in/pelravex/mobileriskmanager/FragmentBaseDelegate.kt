package `in`.pelravex.mobileriskmanager

import androidx.fragment.app.Fragment

/**
 * Base class for property delegates that interact with [Fragment] arguments.
 *
 * @param fragment The [Fragment] from which to obtain arguments.
 * @param key The key used to access the argument within the arguments [Bundle].
 *            Defaults to `null`.
 */
abstract class FragmentBaseDelegate<T : Any>(
    fragment: Fragment,
    key: String? = null
) : FragmentArgsBase<T>(fragment, key)
