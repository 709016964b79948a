/*
 * Declares injectticketActivity, through which a ticketActivity instance receives its injected
 * fields.
 */
package com.garnobex.fitkit.Lite.LiteHelp;

public interface ticketActivity_GeneratedInjector {
      void injectticketActivity(ticketActivity ticketActivity);
}
