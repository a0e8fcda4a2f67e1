// Stand-in for the IDTech card-reader SDK: the response data of a reader command.
package com.idtechproducts.device;

public class ResDataStruct {
}
