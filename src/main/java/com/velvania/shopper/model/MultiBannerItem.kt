package com.velvania.shopper.model

/** A banner of the home page. */
class MultiBannerItem
