// Stand-in for the 7moor customer-service chat SDK (its chat server can't be reached here): the
// image loader a host app hands to KfStartHelper. The stand-in shows no chat screen, so it asks the
// loader for nothing and the interface declares no method.
package com.moor.imkf.listener;

public interface IMoorImageLoader {
}
