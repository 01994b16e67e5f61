package abtest

import app.api.ActivationIdentity
import app.locator.ServiceLocator

/**
 * The A/B test bucket of this device, registered in the service locator. The bucket is the
 * "abslot" the activation server hands out with the device id.
 */
class BucketInfo {

    /** The bucket id; "" until activation received one. */
    fun bucketId(): String = ServiceLocator.lookup(ActivationIdentity::class.java)?.getAbSlot().orEmpty()
}
