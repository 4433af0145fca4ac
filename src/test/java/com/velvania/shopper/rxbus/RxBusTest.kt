package com.velvania.shopper.rxbus

import org.junit.Assert.assertEquals
import org.junit.Test

class RxBusTest {

    @Test
    fun anEventReachesOnlyTheListenersOfItsType() {
        val deleted = RxBus.listen(Events.AddressDeleted::class.java).test()
        val added = RxBus.listen(Events.AddressAdded::class.java).test()

        RxBus.publish(Events.AddressDeleted("701"))

        deleted.assertValueCount(1)
        assertEquals("701", deleted.values()[0].addressId)
        added.assertNoValues()
        deleted.dispose()
        added.dispose()
    }
}
