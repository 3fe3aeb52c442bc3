package `in`.pelravex.lending.hybrid.network

import `in`.pelravex.mobileriskmanager.Exposed
import `in`.pelravex.mobileriskmanager.FieldKey

/**
 * Every field is nullable, so an absent reading stays null rather than zero.
 */
data class LocationDetail(
    @Exposed @FieldKey("latitude") var latitude: Double?,
    @Exposed @FieldKey("longitude") var longitude: Double?,
    @Exposed @FieldKey("altitude") var altitude: Double?,
    @Exposed @FieldKey("accuracy") var accuracy: Float?
)
