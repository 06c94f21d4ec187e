package com.cy.cy_tools.network

import java.io.Serializable

/**
 * Empty open Serializable base for model items to extend.
 */
open class PostModelItem() : Serializable {
}
