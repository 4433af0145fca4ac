package com.velvania.shopper.model.data

/** A delivery day offered for the customer's location. */
class LocationBasedDayModel
