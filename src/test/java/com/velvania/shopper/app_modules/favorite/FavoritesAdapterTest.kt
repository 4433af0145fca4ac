/*
 * The favourites search: the adapter's filter narrows productItemFiltered to the products whose
 * title, brand or code hold the query, and an empty query shows the fragment's own list again.
 */
package com.velvania.shopper.app_modules.favorite

import android.app.Application
import android.os.Looper
import com.velvania.shopper.model.ProductItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FavoritesAdapterTest {

    private val items = arrayListOf(
        ProductItem(id = "2", title = "Cotton T-shirt", brand = "Demo Wear", product_code = "TS-02"),
        ProductItem(id = "5", title = "A5 Dotted Notebook", brand = "Demo Paper", product_code = "NB-05"),
        ProductItem(id = "3", title = "Zip Hoodie", brand = "Demo Wear", product_code = "HD-03")
    )
    private val adapter = FavoritesAdapter(items, { _, _, _ -> }, {})

    private fun search(query: String, expected: List<String>) {
        adapter.filter.filter(query)
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (adapter.productItemFiltered.map { it.id } == expected) return
            Thread.sleep(10)
        }
        fail("'$query' gave ${adapter.productItemFiltered.map { it.id }}, expected $expected")
    }

    @Test
    fun searchMatchesTitleBrandAndCodeAndAnEmptyQueryRestoresTheList() {
        search("HOODIE", listOf("3"))
        search("demo wear", listOf("2", "3"))
        search("nb-05", listOf("5"))
        assertEquals(1, adapter.itemCount)

        search("", listOf("2", "5", "3"))
        assertSame(items, adapter.productItemFiltered)
        items.add(ProductItem(id = "7", title = "Day Backpack"))
        assertEquals(4, adapter.itemCount)
    }
}
