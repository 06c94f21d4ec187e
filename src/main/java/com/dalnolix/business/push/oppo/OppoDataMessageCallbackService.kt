/*
 * Subclasses the Heytap compatible data-message callback service without adding behaviour.
 */
package com.dalnolix.business.push.oppo

import com.heytap.msp.push.service.CompatibleDataMessageCallbackService

class OppoDataMessageCallbackService : CompatibleDataMessageCallbackService() {}
