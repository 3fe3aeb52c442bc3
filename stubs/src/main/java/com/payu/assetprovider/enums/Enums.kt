// Stand-in for the payment vendor's asset-provider enums (com.payu.assetprovider.enums), plain enums.
package com.payu.assetprovider.enums

enum class ImageType { SVG, PNG }

enum class DrawableType { PictureDrawable, Bitmap }
